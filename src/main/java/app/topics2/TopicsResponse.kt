/*
 * Wraps a list of topics with equality that ignores order: sizes must match and the distinct
 * topics must agree. hashCode hashes the same set, so it stays consistent with equals.
 */
package app.topics2

import java.util.HashSet
import java.util.Objects

class TopicsResponse(val topics: List<Topic>) {

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is TopicsResponse) {
            return false
        }
        val response: TopicsResponse = obj
        if (topics.size != response.topics.size) {
            return false
        }
        // For example, [A, A, B] and [A, B, B] are equal: both have size 3 and reduce to the set
        // {A, B}.
        val topicsSet = HashSet<Topic>(topics)
        val otherTopicsSet = HashSet<Topic>(response.topics)
        return topicsSet == otherTopicsSet
    }

    override fun hashCode(): Int {
        return Objects.hash(HashSet<Topic>(topics))
    }

    override fun toString(): String {
        return "Topics=$topics"
    }
}
