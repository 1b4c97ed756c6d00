package com.oblavo.housefull.notification.activity;

/**
 * Plain class with no members and no activity base type.
 */
public class NotificationsDetailsActivity {
}
