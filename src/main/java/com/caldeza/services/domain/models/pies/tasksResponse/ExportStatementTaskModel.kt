package com.caldeza.services.domain.models.pies.tasksResponse

/**
 * An export-statement task (type 4) carries the fields of a release-letter task, its pending
 * attachment (the tempReleaseLetter* fields) included.
 */
typealias ExportStatementTaskModel = ReleaseLetterTaskModel
