package app.pdf.actions

/** What the edit screen's tool buttons tell it (JaldeTro2Activity.handleEditEvent). */
sealed class ToolEvent

/** A tool's panel opened ([active]) or closed. */
class ToolStateEvent(val active: Boolean) : ToolEvent()

/** The text tool was picked; [flag] asks for the keyboard at once. */
class FlagToolEvent(val flag: Boolean) : ToolEvent()

/** The default (pointer) tool was picked. */
object DefaultToolEvent : ToolEvent()
