// The signature bar hands its listener the picked signature under this name.
package model

typealias Paragraph = model.SignatureResult
