package R

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity

/** The paywall's action label: visible again once the loading view is dismissed. */
val AbstractPaywallActivity.headerText get() = actionText
