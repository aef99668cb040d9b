package splash

import ru.quarevio.client.R

object Layouts {
    val splashDialog: Int get() = R.layout.splash_dialog
}

object Ids {
    val animationView: Int get() = R.id.animation_view
}

object Styles {
    val splashTheme: Int get() = R.style.SplashTheme
}
