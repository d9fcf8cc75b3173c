/*
 * Shows an estimated cost in a dialog that is not full screen and can be cancelled. Continue
 * passes the caller's data map and the cost back through the callback, and close dismisses the
 * dialog. The continue listener only calls the callback and never dismisses the dialog itself.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs

import android.content.Context
import com.caldeza.services.R
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogdEstimatedCostBinding
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

class EstimatedCostDialog(
    context: Context,
    var estimatedCost: Float,
    var data:HashMap<String, Any>,
    var editable: Boolean,
    var setOnAcceptAddRequest: SetOnAcceptAddRequest
) : BaseDialog(context) {

    lateinit var viewBindings: DialogdEstimatedCostBinding

    override fun isFullScreen() = false

    override fun isCancelable() = true

    override fun isLoadingDialog() = false

    override fun setViewBinding() {
        viewBindings = DialogdEstimatedCostBinding.inflate(layoutInflater)
        setContentView(viewBindings.root)
    }

    override fun initialization() {
        // When editable, the continue button takes the edit label; otherwise it keeps the text
        // from its layout.
        if (editable)viewBindings.btnContinue.text = context.getString(R.string.edit)

        // Rounded to two decimal places
        viewBindings.tvEstimatedCoast.text = NumberFormat.getNumberInstance(Locale.US).format(
            (estimatedCost * 100).roundToInt() / 100.0).toString()

        // The unrounded estimatedCost goes to the callback, not the shown value: 1234.567 becomes
        // 123457 after ×100 and rounding, then shows as "1,234.57", while 3.0 shows as "3".
        viewBindings.btnContinue.setOnClickListener{
            setOnAcceptAddRequest.onAcceptAddRequest(data,estimatedCost)
        }
        viewBindings.btnClose.setOnClickListener{
            dismiss()
        }
    }
    /**
     * Implemented by the caller, which receives the same data map the dialog was built with.
     */
    interface SetOnAcceptAddRequest{
        fun onAcceptAddRequest(data:HashMap<String, Any>,estimatedCost: Float)
    }
}
