package ru.quarevio

import ru.quarevio.client.objects.NotificationType

/** The card that asks how the user likes the service: the review card of the main list. */
class ServiceFeedbackItem : ReviewListItem(null, null, null, null, null, true, false, NotificationType.APP_REVIEW)
