/*
 * Sets up the React Native host: it names the JS entry module, builds the ordered list of native
 * packages, returns a new JscExecutorFactory for each read, and gets the bundle path from
 * CodePush. The package list is built again on each read of packages, so every read yields new
 * package instances. CodePush.o must be non-null before jSBundleFile is read, so CodePush has to
 * be initialized first. The clearReactInstance override is empty.
 */
package ru.quarevio.client.x

import android.app.Application
import com.airbnb.android.react.lottie.LottiePackage
import com.appsflyer.reactnative.RNAppsFlyerPackage
import com.dylanvann.fastimage.FastImageViewPackage
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.horcrux.svg.SvgPackage
import com.microsoft.codepush.react.CodePush
import com.microsoft.codepush.react.CodePushNotInitializedException
import com.reactnative.ivpusic.imagepicker.PickerPackage
import com.reactnativecommunity.blurview.BlurViewPackage
import com.swmansion.reanimated.ReanimatedPackage
import io.invertase.notifee.NotifeePackage
import pro.userx.UserXPackage
import ru.quarevio.BaseReactNativeHost
import ru.quarevio.EighthListedPackage
import ru.quarevio.EleventhListedPackage
import ru.quarevio.FifteenthListedPackage
import ru.quarevio.FifthListedPackage
import ru.quarevio.FirstListedPackage
import ru.quarevio.FortiethListedPackage
import ru.quarevio.FortyEighthListedPackage
import ru.quarevio.FortyFirstListedPackage
import ru.quarevio.FortySeventhListedPackage
import ru.quarevio.FourteenthListedPackage
import ru.quarevio.FourthListedPackage
import ru.quarevio.HostBoundPackage
import ru.quarevio.JscExecutorFactory
import ru.quarevio.LastAddedPackage
import ru.quarevio.NinthListedPackage
import ru.quarevio.ReactPackage
import ru.quarevio.SecondListedPackage
import ru.quarevio.SeventeenthListedPackage
import ru.quarevio.SeventhListedPackage
import ru.quarevio.SixthListedPackage
import ru.quarevio.ThirtyFifthListedPackage
import ru.quarevio.ThirtyFourthListedPackage
import ru.quarevio.ThirtySecondListedPackage
import ru.quarevio.ThirtySeventhListedPackage
import ru.quarevio.ThirtyThirdListedPackage
import ru.quarevio.TwelfthListedPackage
import ru.quarevio.TwentyEighthListedPackage
import ru.quarevio.TwentyFirstListedPackage
import ru.quarevio.TwentyFourthListedPackage
import ru.quarevio.TwentySecondListedPackage
import ru.quarevio.TwentySeventhListedPackage
import ru.quarevio.TwentySixthListedPackage
import ru.quarevio.TwentyThirdListedPackage
import ru.quarevio.client.R

class ProfiXReactNativeHost(application: Application) : BaseReactNativeHost(application) {

    override val jSMainModuleName: String
        get() = "index"

    /**
     * Several package classes are listed twice with the arguments 1 and 0, for example
     * FifthListedPackage(1) near the start and FifthListedPackage(0) later, so each pair gives two
     * separate instances at separate places in the list.
     */
    override val packages: List<ReactPackage>
        get() {
            // The CodePush entry reads its deployment key from the CodePushDeploymentKey string
            // resource and also takes the application context, so that resource must exist when
            // this getter runs.
            val packages = mutableListOf<ReactPackage>(
                FirstListedPackage(),
                SecondListedPackage(),
                NotifeePackage(),
                FourthListedPackage(),
                FifthListedPackage(1),
                SixthListedPackage(),
                SeventhListedPackage(),
                EighthListedPackage(),
                NinthListedPackage(0),
                BlurViewPackage(),
                EleventhListedPackage(1),
                TwelfthListedPackage(),
                FifthListedPackage(0),
                FourteenthListedPackage(),
                FifteenthListedPackage(1),
                LottiePackage(),
                SeventeenthListedPackage(0),
                RNAppsFlyerPackage(),
                SeventeenthListedPackage(1),
                CodePush(application.resources.getString(R.string.CodePushDeploymentKey), application.applicationContext),
                TwentyFirstListedPackage(1),
                TwentySecondListedPackage(),
                TwentyThirdListedPackage(),
                TwentyFourthListedPackage(),
                FastImageViewPackage(),
                TwentySixthListedPackage(),
                TwentySeventhListedPackage(),
                TwentyEighthListedPackage(),
                NinthListedPackage(1),
                EleventhListedPackage(0),
                PickerPackage(),
                ThirtySecondListedPackage(1),
                ThirtyThirdListedPackage(),
                ThirtyFourthListedPackage(1),
                ThirtyFifthListedPackage(),
                ThirtyFourthListedPackage(0),
                ThirtySeventhListedPackage(),
                TwentyFirstListedPackage(0),
                ReanimatedPackage(),
                FortiethListedPackage(),
                FortyFirstListedPackage(1),
                SvgPackage(),
                FifteenthListedPackage(0),
                UserXPackage(),
                ThirtySecondListedPackage(0),
                FortyFirstListedPackage(0),
                FortySeventhListedPackage(),
                FortyEighthListedPackage()
            )
            // removeAll drops every ReanimatedPackage in the literal above, so the returned list
            // never contains one even though it is listed.
            packages.removeAll { it is ReanimatedPackage }
            // These two packages are appended after the removal, so HostBoundPackage, which holds
            // a reference to this host, and LastAddedPackage are always the last two entries, in
            // that order.
            packages.add(HostBoundPackage(this))
            packages.add(LastAddedPackage())
            return packages
        }

    override val javaScriptExecutorFactory: JavaScriptExecutorFactory?
        get() = JscExecutorFactory()

    override val jSBundleFile: String
        get() {
            // If CodePush.o is null, this throws CodePushNotInitializedException instead of
            // falling back to another bundle; otherwise the path is whatever e returns for
            // "index.android.bundle".
            val codePush = CodePush.o ?: throw CodePushNotInitializedException()
            return codePush.e("index.android.bundle")
        }

    /**
     * Empty override, so calling it on this host has no effect.
     */
    override fun clearReactInstance() {}
}
