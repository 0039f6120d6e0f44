/*
 * Supplies the FAQ screen's questions and a map from each question's text to its answer. The
 * answers are keyed by calling getFaqQuestions and taking entries by position, so the two methods
 * are tied by index: answer k belongs to question k. Reordering, adding or removing a question
 * without the same change to the answers shifts the pairing, and removing one breaks the highest
 * get call. The supported-sizes answer is built at call time from the Walgreens API's size list;
 * the others are fixed text, one of them HTML markup.
 */
package co.seldalor;

import co.seldalor.remote.WalgreensPhotoApi;
import co.seldalor.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FaqContent {
    public static HashMap<String, String> getFaqAnswers()
    {
        // Read on each call, so the sizes answer follows whatever sizes the API singleton holds at
        // that moment.
        String[] sizes = WalgreensPhotoApi.getInstance().getSizes();
        // Every getFaqQuestions call builds a fresh list, but keys are strings compared by
        // content, so lookups with questions from a separate call still match.
        HashMap<String, String> faqAnswers = new HashMap<>();
        faqAnswers.put(getFaqQuestions().get(0),"Easy Photo Print helps you print your favorite photos from Walgreens stores near you within 1 hour or less.");
        faqAnswers.put(getFaqQuestions().get(1),"Easy Photo Print currently supports " + Utils.joinList(", ", "", Arrays.asList(sizes), true) + " photo sizes.");
        // Prices are fixed text, not derived from the sizes list, so they do not follow changes to
        // the supported sizes.
        faqAnswers.put(getFaqQuestions().get(2),"You can print each 4x4 for $0.39, 4x6 for $0.33, 5x7 for $2.99, 8x8 for $3.99 and 8x10 for $3.99.");
        faqAnswers.put(getFaqQuestions().get(3),"When you choose a photo from the photo library, you can adjust the corners of photo according to the defined frame sizes by simply dragging the photo on the screen.");
        faqAnswers.put(getFaqQuestions().get(4),"We show the estimated time for the photos to be ready for pickup on the checkout screen. Most of the photos are ready for pick up in a 1 hour or less.");
        faqAnswers.put(getFaqQuestions().get(5),"We send you emails when your photo order is started processing and when it is ready for the pickup. Thus, please make sure your email and name written is correct on check out page.");
        faqAnswers.put(getFaqQuestions().get(6),"At this time we don't provide a home delivery, photo print service is only available for pick up from Walgreens stores. However, we are improving our quality of service everyday, so stay tuned for the home delivery option!");
        faqAnswers.put(getFaqQuestions().get(7),"At this time, we only use glossy to print photos. Matte will be available soon, stay tuned!");
        faqAnswers.put(getFaqQuestions().get(8),"We work with Walgreens to print your photos and Walgreens provides 100% satisfaction guarantee. In case you don't like the quality, you can ask for reprinting the photos on the store for free.");
        faqAnswers.put(getFaqQuestions().get(9),"You pay with cash or a credit/debit card at your Walgreens store when you pick up your prints. No payment is made in the application.");
        // This answer is HTML with line breaks and two links, and the second link's address is
        // split across two literals that join into one; shown as plain text the tags would appear
        // as written.
        faqAnswers.put(getFaqQuestions().get(10),"<br /><br />Our term of services and privacy policy apply to anybody who uses Easy Photo " +
                "Print to order prints. You must agree to those terms and policy before ordering. Please make sure to read them before accepting them." +
                "<br /><br /><a href=\"https://m5.walgreens.com/mweb5/checkout/termsofuse.jsp\">Terms of Use</a>, <a href=\"https://m5.walgreens" +
                ".com/mweb5/checkout/onlineprivacyinfo.jsp\">Privacy Policy</a><br /><br />");
        // get(11) needs the question list to hold at least twelve entries, or it throws
        // IndexOutOfBoundsException.
        faqAnswers.put(getFaqQuestions().get(11),"In case you need a further assistance, please contact us via support@company.example. " +
                "We would be more than happy to help you out.");
        return faqAnswers;
    }

    /**
     * Returns a new mutable list each call; its order is the index that getFaqAnswers relies on.
     */
    public static List<String> getFaqQuestions()
    {
        List<String> faqQuestions = new ArrayList<>();
        faqQuestions.add("What is this app for?");
        faqQuestions.add("What are the supported photo sizes?");
        faqQuestions.add("What is the cost of each photo sizes?");
        faqQuestions.add("How can I edit photos?");
        faqQuestions.add("How long does it take to print photos?");
        faqQuestions.add("How do I know when my photos ready for pickup?");
        faqQuestions.add("Do you have a home delivery service?");
        faqQuestions.add("What type of print finish is used for photos?");
        faqQuestions.add("What if I don't like the quality of printed photos?");
        faqQuestions.add("How do I pay for the service?");
        faqQuestions.add("What are the terms of services and privacy policy?");
        faqQuestions.add("How can I contact you?");
        return faqQuestions;
    }
}
