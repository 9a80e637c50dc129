// Stand-in for the Android support library's @Keep: marks code a shrinker must leave in place.
package android.support.annotation;

public @interface Keep {
}
