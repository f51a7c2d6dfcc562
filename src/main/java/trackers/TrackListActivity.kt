package trackers

/** The attribution tracker that the referrer payload is tagged with; [kind] names the launch's tracker. */
class TrackListActivity(val kind: Int)
