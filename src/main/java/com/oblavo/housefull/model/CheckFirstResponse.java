package com.oblavo.housefull.model;

/**
 * The "error" flag and "error_msg" message, as every plain answer of the server.
 */
public class CheckFirstResponse extends ResponseBase {
}
