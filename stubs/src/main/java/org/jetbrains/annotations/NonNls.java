// Stand-in for the maker's annotations library (org.jetbrains.annotations), which is not taken from a registry here.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NonNls {
}
