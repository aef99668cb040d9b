package ru.quarevio.client.x

import ru.quarevio.client.MainActivity

/** The other generation of the app (ProfiX) is the React Native shell's activity. */
typealias ProfiXActivity = MainActivity
