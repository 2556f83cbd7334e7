package com.sysafen.driver.ui.screens.manager

/**
 * Signals that the backend operation behind a manager screen is not available.
 *
 * Carries the [endpoint] so the screen can say *which* operation is missing.
 */
class ManagerEndpointMissing(val endpoint: String) :
    Exception("\u0647\u0630\u0647 \u0627\u0644\u0634\u0627\u0634\u0629 \u062a\u062d\u062a\u0627\u062c \u062a\u062d\u062f\u064a\u062b\u0627\u064b \u0644\u0644\u062a\u0637\u0628\u064a\u0642 \u2014 \u0644\u0645 \u062a\u064f\u0641\u0639\u064e\u0651\u0644 \u0628\u0639\u062f ($endpoint)")
