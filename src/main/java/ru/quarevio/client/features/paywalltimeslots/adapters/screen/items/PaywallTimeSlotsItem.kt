/*
 * Declares the Parcelable item contract for the time-slot screen adapter: each item reports an
 * ItemType, and ItemType pairs every kind of row with an integer view type that fromViewType turns
 * back into the enum.
 */
package ru.quarevio.client.features.paywalltimeslots.adapters.screen.items

import android.os.Parcelable

/**
 * Элемент адаптера экрана временных слотов.
 */
interface PaywallTimeSlotsItem : Parcelable {

    val itemType: ItemType

    /**
     * The viewType values 0 to 4 are distinct, so each integer matches at most one constant.
     */
    enum class ItemType(val viewType: Int) {

        /**
         * Заголовок.
         */
        TITLE(0),

        /**
         * Подзаголовок.
         */
        SUBTITLE(1),

        /**
         * Даты.
         */
        DATES(2),

        /**
         * Временные слоты.
         */
        TIME_SLOTS(3),

        /**
         * Индикатор загрузки.
         */
        LOADING(4);

        companion object {

            /**
             * Scans values() in order and returns the first match, so 2 gives DATES. An unmatched
             * value such as 7 or -1 gives a result instead of an exception.
             */
            fun fromViewType(viewType: Int): ItemType {
                for (type in values()) {
                    if (type.viewType == viewType) {
                        return type
                    }
                }
                // Для неизвестного viewType возвращается TIME_SLOTS
                return TIME_SLOTS
            }
        }
    }
}
