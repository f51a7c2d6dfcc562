package all.documentreader.filereader.office.viewer.pages

/** The paywall screen that the quit-retain offer runs on: the app's paywall screens share this base. */
typealias Iap3Activity = AbstractPaywallActivity
