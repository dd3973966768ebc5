/*
 * Hosts Flutter content in an activity that draws edge to edge and shows its own splash layout
 * while the engine starts. On Android 12 and above, the system splash view is removed as soon as
 * it would animate out, so the custom FlutterSplashDelegate view is what the user sees. That
 * delegate inflates a layout with a white-tinted progress spinner. It then fades the layout out
 * over 500 ms before telling Flutter the handover is done.
 */
package com.galrenor.moj.UI;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.view.WindowCompat;

import com.galrenor.moj.R;

import io.flutter.embedding.android.SplashScreen;

public class FlutterActivity extends io.flutter.embedding.android.FlutterActivity{

    @Override
    public FlutterSplashDelegate provideSplashScreen() {
        return new FlutterSplashDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Turning off decor fitting lets content draw behind the system bars. Both window tweaks
        // run before super.onCreate, so they are in place when FlutterActivity builds its view.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            getSplashScreen().setOnExitAnimationListener(splashScreenView -> splashScreenView.remove());

        super.onCreate(savedInstanceState);
    }

    static class FlutterSplashDelegate implements SplashScreen {
        private View splashView;

        @Override
        public View createSplashView(Context ctx, Bundle savedInstanceState) {
            // The view is kept in splashView so that transitionToFlutter can animate the same
            // instance later.
            splashView = LayoutInflater.from(ctx).inflate(R.layout.flutter_splash, null, false);
            ProgressBar progressBar = splashView.findViewById(R.id.flutter_progress);

            progressBar.getIndeterminateDrawable().setColorFilter(
                    androidx.core.content.ContextCompat.getColor(ctx, R.color.white), 
                    PorterDuff.Mode.SRC_IN
            );

            return splashView;
        }

        // Fades the splash view out before handing over to Flutter.
        @Override
        public void transitionToFlutter(final Runnable onFinished) {
            // If no splash view was ever created, completion is signalled at once so Flutter is
            // not left waiting for a fade that cannot happen.
            if (splashView == null) {
                onFinished.run();
                return;
            }
            splashView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) { onFinished.run(); }

                        @Override
                        public void onAnimationCancel(Animator animation) { onFinished.run(); }

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
        }

        @Override
        public boolean doesSplashViewRememberItsTransition() {
            return SplashScreen.super.doesSplashViewRememberItsTransition();
        }

        @Override
        public Bundle saveSplashScreenState() {
            return SplashScreen.super.saveSplashScreenState();
        }
    }
}
