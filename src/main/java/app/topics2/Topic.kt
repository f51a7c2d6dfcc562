/*
 * Holds one topic's taxonomy version, model version and code; data-class equality compares all
 * three fields.
 */
package app.topics2

data class Topic(
    val taxonomyVersion: Long,
    val modelVersion: Long,
    val topicCode: Int,
) {
    override fun toString(): String {
        return "Topic { " +
                "TaxonomyVersion=" + taxonomyVersion +
                ", ModelVersion=" + modelVersion +
                ", TopicCode=" + topicCode + " }"
    }
}
