package com.oblavo.housefull.home.kitchen.model;

import com.oblavo.housefull.model.ResponseBase;

/**
 * The "error" flag and "error_msg" message, as every plain answer of the server.
 */
public class UpdateOrderStatus extends ResponseBase {
}
