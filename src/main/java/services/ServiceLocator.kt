/*
 * One shared locator, created with the class, holds an AppEnvironment that is null until a caller
 * sets it.
 */
package services

import env.AppEnvironment

class ServiceLocator private constructor() {
    var environment: AppEnvironment? = null

    companion object {
        private val instance = ServiceLocator()

        @JvmStatic
        fun getInstance(): ServiceLocator = instance
    }
}
