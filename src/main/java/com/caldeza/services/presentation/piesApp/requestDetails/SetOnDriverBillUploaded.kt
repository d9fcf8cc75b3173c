/*
 * Callbacks a bill dialog uses to ask for an image and submit it.
 */
package com.caldeza.services.presentation.piesApp.requestDetails

interface SetOnDriverBillUploaded {
    fun onDriverBillUploaded()
    fun onDriverBillImageSave(imageBase64: String, imageExtension: String, imageNote: String, picId: Int)
}
