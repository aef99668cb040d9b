package ru.quarevio

/** What a screen gets in its arguments to build its dependencies from. */
interface InjectionComponent : android.os.Parcelable
