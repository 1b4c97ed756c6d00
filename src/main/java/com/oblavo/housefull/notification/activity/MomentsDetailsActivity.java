package com.oblavo.housefull.notification.activity;

/**
 * Holds no fields or methods.
 */
public class MomentsDetailsActivity {}
