// Stand-in for ProperRatingBar's rating listener e_2 (the library is not served by Maven Central).
package io.techery.properratingbar;

/** Called when the user picks a rating by tapping a star. */
public interface e_2 {
    void a(ProperRatingBar ratingBar);
}
