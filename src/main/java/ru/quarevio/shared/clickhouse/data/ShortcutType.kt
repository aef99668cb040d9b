/*
 * Lists shortcut categories with their event strings, named with brand, competitors or generic
 * prefixes. Each string is exactly the constant name in lowercase, so the two stay in step.
 */
package ru.quarevio.shared.clickhouse.data

enum class ShortcutType(val value: String) {
    BRAND_OR_GENERIC("brand_or_generic"),
    COMPETITORS_GENERAL("competitors_general"),
    COMPETITORS_FREELANCE("competitors_freelance"),
    COMPETITORS_REMONT("competitors_remont"),
    COMPETITORS_VR("competitors_vr"),
    GENERIC_VR("generic_vr"),
    GENERIC_KRST("generic_krst"),
    GENERIC_REMONT("generic_remont"),
    GENERIC_OTHER("generic_other"),
}
