package com.oblavo.housefull.home.model;

import com.oblavo.housefull.model.ResponseBase;

/**
 * The "error" flag and "error_msg" message, as every plain answer of the server.
 */
public class LoginResponse extends ResponseBase {
}
