/*
 * Draws one tappable row of the profile screen that shows the face-enrollment status and asks for
 * the enrollment dialog. It reads just two flags from the given PortalProfileUiState, faceEnrolled
 * and enrollingFace, and its only write is setting the shared dialog flag to true; nothing here
 * sets that flag back to false. The two flags act independently: faceEnrolled picks the icon tint
 * and both lines of text, while enrollingFace disables the tap and swaps the trailing icon for a
 * spinner.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Face
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.sysafen.driver.ui.theme.SysaFen

/**
 * Clickable face-enrollment row; tapping it (while no enrollment is running) shows the
 * face enroll dialog. The face icon turns green once [PortalProfileUiState.faceEnrolled]
 * is set, and a spinner replaces the trailing icon while enrollment is in progress.
 */
class PortalFaceEnrollRow(
    private val state: PortalProfileUiState,
    private val showFaceEnrollDialog: MutableState<Boolean>,
) {
    /**
     * Calling the instance emits the row into whichever layout invokes it.
     */
    @Composable
    operator fun invoke(paperCard: ColumnScope) {
        // The clickable modifier comes before padding, so the touch target and ripple cover the
        // padded 16 by 14 dp inset as well as the content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = !state.enrollingFace) {
                    // While enrollingFace is true the click is disabled, so this line cannot run
                    // again during an enrollment.
                    showFaceEnrollDialog.value = true
                }
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative (null description) and the text carries the meaning. The
            // unenrolled tint is a fixed colour, not one from SysaFen.colors.
            Icon(
                imageVector = Icons.Default.Face,
                contentDescription = null,
                tint = if (state.faceEnrolled) SysaFen.colors.green else Color(0xFFD4AF37),
                modifier = Modifier.size(26.dp),
            )
            Spacer(Modifier.width(12.dp))
            // Weight 1 gives the text column all width left over after the icon, the spacers and
            // the trailing element, which keeps that element pinned to the end edge.
            Column(Modifier.weight(1f)) {
                // The title and the hint below both switch on faceEnrolled, so they always change
                // together.
                Text(
                    text = if (state.faceEnrolled) "بصمة الوجه مسجلة وموثقة بنجاح ✅" else "تسجيل بصمة الوجه المرجعية",
                    color = SysaFen.colors.label,
                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = if (state.faceEnrolled) "اضغط لإعادة التقاط وتحديث صورة وبصمة الوجه بالكاميرا" else "اضغط لفتح الكاميرا والتقاط بصمة وجهك المعتمدة للتحضير",
                    color = SysaFen.colors.label2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.width(8.dp))
            // When an already enrolled face is being captured again, the green icon and enrolled
            // text stay while the spinner shows.
            if (state.enrollingFace) {
                // The 20 dp spinner is slightly larger than the 18 dp icon it replaces, so the
                // row's end can shift a little while enrolling.
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                    color = SysaFen.colors.accent,
                )
            } else {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                    contentDescription = null,
                    tint = SysaFen.colors.label3,
                    modifier = Modifier.size(18.dp),
                )
            }
        }
    }
}
