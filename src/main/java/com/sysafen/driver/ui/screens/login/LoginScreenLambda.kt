/*
 * Renders the login card's contents from a LoginUiState snapshot held in a Compose State, and
 * sends every field edit and the submit tap to the LoginViewModel. The mode chooses the credential
 * pair: iqama and phone for DRIVER, or identifier and password for any other mode. Each field is
 * bound to its own view model change handler. Because invoke reads stateDelegate.value while
 * composing, publishing a new state is enough for the card to redraw. While loading is true, every
 * field is disabled and the button shows a spinner.
 */
package com.sysafen.driver.ui.screens.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFenColors

// Body of the login card: credential fields for the current mode, blocked/error feedback and the submit button.
internal class LoginScreenLambda(
    private val vm: LoginViewModel,
    private val colors: SysaFenColors,
    private val stateDelegate: State<LoginUiState>,
) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This read, the read into s and the reads in the button all come from the same
            // delegate. The whole body therefore tracks a single state source.
            val state = stateDelegate.value
            // The DRIVER mode gets login_subtitle. Every other mode gets hotel_login_instruction,
            // which matches the field branch below.
            Text(
                text = stringResource(if (state.mode == LoginMode.DRIVER) R.string.login_subtitle else R.string.hotel_login_instruction),
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
                color = colors.label2,
            )

            Spacer(modifier = Modifier.height(20.dp))

            val s = stateDelegate.value
            // Only DRIVER takes this branch; any other LoginMode value falls through to the
            // identifier and password fields.
            if (s.mode == LoginMode.DRIVER) {
                // Passing enabled = !s.loading locks the field during a submit. The inputs
                // therefore cannot change while a request built from them is in flight.
                // NumberPassword asks the platform for a numeric keyboard.
                LoginField(
                    value = s.iqama,
                    onValueChange = vm::onIqamaChange,
                    label = stringResource(R.string.login_iqama),
                    icon = Icons.Default.Badge,
                    enabled = !s.loading,
                    keyboardType = KeyboardType.NumberPassword,
                    imeAction = ImeAction.Next,
                )
                Spacer(modifier = Modifier.height(14.dp))
                // The first field of each pair uses ImeAction.Next and the last uses Done. What
                // each key action triggers is decided inside LoginField.
                LoginField(
                    value = s.phone,
                    onValueChange = vm::onPhoneChange,
                    label = stringResource(R.string.login_phone),
                    icon = Icons.Default.Phone,
                    enabled = !s.loading,
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Done,
                )
            } else {
                // The badge id uses a plain Text keyboard, so letters are allowed, unlike the
                // numeric iqama field.
                LoginField(
                    value = s.identifier,
                    onValueChange = vm::onIdentifierChange,
                    label = stringResource(R.string.hotel_login_badge_id),
                    icon = Icons.Default.Badge,
                    enabled = !s.loading,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next,
                )
                Spacer(modifier = Modifier.height(14.dp))
                // Of the four fields, only this one passes isPassword = true.
                LoginField(
                    value = s.password,
                    onValueChange = vm::onPasswordChange,
                    label = stringResource(R.string.hotel_login_password),
                    icon = Icons.Default.Lock,
                    enabled = !s.loading,
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done,
                    isPassword = true,
                )
            }

            // A blocked account shows its own panel; the plain error box is only used otherwise.
            val blockedReason = state.blockedReason
            // If an account is blocked and also has an error message, that message goes to
            // BlockedPanel as info instead of the red box. This way it is shown only once.
            if (blockedReason != null) {
                Spacer(modifier = Modifier.height(18.dp))
                BlockedPanel(
                    reason = blockedReason,
                    info = state.error,
                )
            } else {
                val error = state.error
                // A null error draws neither the box nor its spacer, so the layout closes up with
                // no empty gap.
                if (error != null) {
                    Spacer(modifier = Modifier.height(14.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = colors.redSoft,
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Giving the text weight(1f) lets it fill the row's remaining width
                            // and wrap long messages instead of overflowing.
                            Text(
                                text = error,
                                style = MaterialTheme.typography.bodySmall,
                                color = colors.label,
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Whether the button is enabled comes entirely from canSubmit on the state. This
            // screen adds no check of its own. When it is disabled, the accent and onAccent
            // colours drop to alpha 0.3 and 0.45 instead of switching to separate colours.
            Button(
                onClick = vm::submit,
                enabled = stateDelegate.value.canSubmit,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                shape = RoundedCornerShape(Radius.button),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colors.accent,
                    contentColor = colors.onAccent,
                    disabledContainerColor = colors.accent.copy(alpha = 0.3f),
                    disabledContentColor = colors.onAccent.copy(alpha = 0.45f),
                ),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 4.dp),
            ) {
                // While loading, the label is swapped for a 20 dp spinner. The button's enabled
                // flag still follows canSubmit.
                if (stateDelegate.value.loading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = colors.onAccent,
                        strokeWidth = 2.dp,
                    )
                } else {
                    // The contentDescription is null because the login_submit text beside the icon
                    // already describes the action.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Login,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = stringResource(R.string.login_submit),
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

        }
    }
}
