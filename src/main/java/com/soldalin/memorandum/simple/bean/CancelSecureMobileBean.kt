/*
 * Carries one mutable verification code that cannot be null.
 */
package com.soldalin.memorandum.simple.bean

class CancelSecureMobileBean(
        var verifyCode: String
)
