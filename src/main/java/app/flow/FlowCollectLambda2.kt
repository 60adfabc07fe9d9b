/*
 * Collects the source's flow into a new FlowCollector built with an empty list, the given sink and
 * the number 2.
 */
package app.flow

import state.Sink

internal suspend fun FlowCollectLambda2(source: FlowSource, otherDependency: Sink) {
    source.source.collect(
        FlowCollector(
            ArrayList(),
            otherDependency,
            2
        )
    )
}
