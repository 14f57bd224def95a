// Stands in for com.basgeekball:awesome-validation's ValidationStyle; the library is not served here.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
