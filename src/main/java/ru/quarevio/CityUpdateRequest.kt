package ru.quarevio

import ru.quarevio.client.objects.mainblocks.UpdateStrategy

/** What the rubricator repository is asked for; [T] is what it answers with. */
sealed class CityUpdateRequest<T> {
    /** The city's rubricator: from the cache with [UpdateStrategy.NEVER], else from the server. */
    class RubricatorLoadRequest(val updateStrategy: UpdateStrategy) : CityUpdateRequest<List<MainBlock.RubricatorBlock>>()

    /** Whether the city has specialists in only some of its projects: answered only when it has. */
    object CheckProjects : CityUpdateRequest<ProjectsCheck>()

    /** Rubricator blocks the main screen's load received, put in the cache. */
    class Save(val items: List<MainBlock.RubricatorBlock>) : CityUpdateRequest<Unit>()
}
