package com.oblavo.housefull.home.deliveryBoy.model;

import com.oblavo.housefull.model.ResponseBase;

/**
 * The "error" flag and "error_msg" message, as every plain answer of the server.
 */
public class OrderConfirmByDeliveryBoy extends ResponseBase {
}
