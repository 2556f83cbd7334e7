package com.sysafen.driver

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

/** The app starts from MainActivity and shows its first screen, the sign-in. */
class StartTest : AppTest() {
    @Test fun startsOnTheSignInScreen() {
        waitForText("Sign in with your Iqama and phone number").assertIsDisplayed()
        compose.onNodeWithText("Iqama number").assertIsDisplayed()
    }
}
