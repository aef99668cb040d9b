package ru.quarevio

/** Hands AppActivity's screens their dependencies, each from the app's component. */
class ModuleBinder(val component: AppComponent) :
    XClientDependencies,
    CreateOrderDependencies,
    ChatDependencies by component.chatDependencies(),
    TutorialsDependencies,
    SearchDependencies,
    NewOrderDependencies,
    AppFiltersDependencies,
    InfoDependencies,
    UtilsDependencies,
    StoriesDependencies,
    AppVersionDependencies,
    MainDependencies,
    TabBarDependencies,
    UserRegistrationDependencies,
    MyOrdersDependencies,
    OrderInfoDependencies,
    YourOrdersDependencies,
    ProfileDependencies,
    NotificationDependencies,
    BonusesDependencies

