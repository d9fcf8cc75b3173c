package com.caldeza.services.domain.models.pies.tasksResponse

/** RunnersTasksActivity's name for the trucks, with their drivers, assigned to a task. */
typealias Drivers = TruckDetailsInTasks
