package com.caldeza.services.presentation.piesApp.runner_screens.tasksList

/**
 * How ContainerImageDialog talks to its screen: the screen picks the picture (and hands it back with
 * ContainerImageDialog.onGetImage), then saves it. picId 0 is a new picture.
 */
interface SetOnContainersImagesTaskUploaded {
    fun onContainersImagesTaskUploaded()
    /**
     * The extension travels apart from imageBase64, since Base64 text carries no file type of its
     * own.
     */
    fun onContainerImageTaskSave(
        imageBase64: String,
        imageExtension: String,
        imageNote: String,
        picId: Int,
        containerNumber: String
    )
}
