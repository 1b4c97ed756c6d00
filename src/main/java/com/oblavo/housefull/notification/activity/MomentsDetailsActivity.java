package com.oblavo.housefull.notification.activity;

/**
 * Opened by the "Your Order has been dispatched" notification. It shows the same heading, text and
 * image as NotificationsDetailsActivity, with the same layout.
 */
public class MomentsDetailsActivity extends NotificationsDetailsActivity {}
