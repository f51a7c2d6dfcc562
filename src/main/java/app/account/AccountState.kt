package app.account

/** The signed-in account's state; [pendingTask] is the action waiting for the account to be ready. */
class AccountState {
    var pendingTask: Runnable? = null
}
