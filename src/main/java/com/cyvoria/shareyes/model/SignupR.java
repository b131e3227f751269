package com.cyvoria.shareyes.model;

/**
 * Reply to a sign-up: whether it failed, a message, and the new user's mobile number, which
 * OtpActivity then verifies; the same fields as the reply to an OTP request.
 */
public class SignupR extends LoginOtpResponse {
}
