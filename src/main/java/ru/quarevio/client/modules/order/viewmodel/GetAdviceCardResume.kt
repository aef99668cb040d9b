package ru.quarevio.client.modules.order.viewmodel
