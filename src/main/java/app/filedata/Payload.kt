/*
 * Holds one mutable text value, stored in AppConfig.payloads.
 */
package app.filedata

class Payload {
    var text: String = ""
}
