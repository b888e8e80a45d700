package com.norlatix.common.http;

/**
 * A server answer with no content beyond its result; the name the identity calls use for
 * {@link BaseResponse}.
 */
public class ApiResponse extends BaseResponse {
}
