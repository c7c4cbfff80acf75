/*
 * Wraps an upstream flow of scroll hints and passes on only those that move far enough in the
 * negative direction.
 */
package unnamed

class HintFilterFlow(
    private val upstream: Flow<ScrollHint>,
    private val snapshot: PageFetcherSnapshot,
) : Flow<ScrollHint> {
    class HintFilterCollector(
        private val value: FlowCollector<ScrollHint>,
        private val snapshot: PageFetcherSnapshot,
    ) : FlowCollector<ScrollHint> {
        override suspend fun emit(hint: ScrollHint) {
            // The threshold is read on every emit. With threshold 10, dx = -15 passes, while dx =
            // 15 with dy = -5 is dropped.
            if (hint.dx * -1 > snapshot.config.threshold || hint.dy * -1 > snapshot.config.threshold) {
                value.emit(hint)
            }
        }
    }

    override suspend fun collect(collector: FlowCollector<ScrollHint>) {
        upstream.collect(
            HintFilterCollector(collector, snapshot),
        )
    }
}
