package com.sysafen.driver.data.remote

/**
 * Catch-all failure with an Arabic user-facing default message. Not an `IOException`.
 */
class UnexpectedException(
    override val cause: Throwable?,
    override val message: String =
        "حدث خطأ غير متوقع — أعد المحاولة، وإن تكرر أبلغ الإدارة",
) : Exception(message, cause)
