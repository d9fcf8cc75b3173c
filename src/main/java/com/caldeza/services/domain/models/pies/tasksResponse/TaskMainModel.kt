package com.caldeza.services.domain.models.pies.tasksResponse

import com.google.gson.annotations.SerializedName

/**
 * A request's tasks. RunnersTasksActivity reads one task of each type; the section screens read the
 * list of their type. runnerList holds the runners who may be asked for help and trucksList the
 * trucks that may be assigned.
 */
data class TaskMainModel(
    @SerializedName("ReleaseLetterTask")
    var releaseLetterTaskModel: ReleaseLetterTaskModel? = null,
    @SerializedName("ExportStatementTask")
    var exportStatementTaskModel: ExportStatementTaskModel? = null,
    @SerializedName("AssignDriversTask")
    var assignDriverTaskModel: DriverTaskModel? = null,
    @SerializedName("ContainerPicturesTask")
    var containerPicturesTaskModel: ContainerPicturesTaskModel? = null,
    @SerializedName("RunnersList")
    var runnerList: List<Runner>? = null,
    @SerializedName("TrucksList")
    var trucksList: List<TruckDetailsInTasks>? = null,
    @SerializedName("IsCompanyMersic")
    var isCompanyMersic: Boolean? = null,
    @SerializedName("AssignTrucksTasks")
    var assignTrucksTaskList: List<DriverTaskModel>? = null,
    @SerializedName("ContainerPicturesTasks")
    var containerPicturesTasksList: List<ContainerPicturesTaskModel>? = null,
    @SerializedName("ExportStatementTasks")
    var exportStatementTasksList: List<ExportStatementTaskModel>? = null,
    @SerializedName("ReleaseLettersTasks")
    var releaseLettersTasksList: List<ReleaseLetterTaskModel>? = null
)
