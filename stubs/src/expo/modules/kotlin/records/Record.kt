// Stand-in for Expo modules core (expo.modules.kotlin): its host runs inside React Native, which can not load here.
package expo.modules.kotlin.records

/** An argument object that JavaScript passes as a plain object; its fields carry [Field]. */
interface Record
