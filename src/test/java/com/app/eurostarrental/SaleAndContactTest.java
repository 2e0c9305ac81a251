/*
 * Covers the two forms that post to the fake backend: an inquiry about a car for sale, reached
 * from the sale list, and the contact form. Each test first gets a field error with nothing sent.
 * It then submits once against a reply that is not JSON and expects the retry prompt. Then it sets
 * AppData.SERVER_URL to the fake server's API path and submits again. The contact form must also
 * clear itself after sending and prefill name, email and mobile on the next visit.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.app.eurostarrental.util.AppData;

import org.junit.Test;

public class SaleAndContactTest extends AppTestBase {

    @Test
    public void saleCarInquiryEndsOnThankYou() throws Exception {
        CarForSale list = open(CarForSale.class);
        ListView lv = (ListView) list.findViewById(R.id.sale_car_list);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("Toyota Camry GLE"));
        // The row view is null, so the sale screen must be chosen from position 1 alone.
        lv.performItemClick(null, 1, 0);
        SaleCar car = next(list, SaleCar.class);
        assertEquals("Toyota Camry GLE, full service history", text(car, R.id.sale_car_title));
        assertEquals("AED 58,000", text(car, R.id.sale_price));
        click(car, R.id.book_now_btn);
        Inquiry inq = next(car, Inquiry.class);
        type(inq, R.id.first_name, "Ann");
        type(inq, R.id.last_name, "Lee");
        type(inq, R.id.contact_mobile, "501234567");
        type(inq, R.id.email_address, "ann@");
        type(inq, R.id.location, "Dubai");
        type(inq, R.id.inquiry_message, "Is it still for sale?");
        click(inq, R.id.submit_contact);
        // The malformed email is flagged on its field instead of being sent.
        assertNotNull(((EditText) inq.findViewById(R.id.email_address)).getError());
        // The pause gives any stray request time to arrive before the test checks that none did.
        Thread.sleep(300);
        assertTrue(server.inquiries.isEmpty());

        type(inq, R.id.email_address, "ann@lee.ae");
        serveNotJson();
        click(inq, R.id.submit_contact);
        triesAgain();
        AppData.SERVER_URL = server.url() + "/rental_api/";
        click(inq, R.id.submit_contact);
        waitFor(inq::isFinishing);
        // The car picked at position 1 goes out as sale id 2.
        assertEquals("2", server.inquiries.get(0).get("car_sale_id"));
        assertEquals("ann@lee.ae", server.inquiries.get(0).get("email"));
        ThankYou ty = next(inq, ThankYou.class);
        assertEquals("Your inquiry has been submitted. You will be contacted soon.", text(ty, R.id.thank_you_text));
    }

    @Test
    public void contactChecksFieldsInOrderThenSendsAndPrefillsNextVisit() throws Exception {
        ContactUs c = open(ContactUs.class);
        int[] ids = {R.id.contact_name, R.id.contact_email, R.id.contact_mobile, R.id.contact_subject, R.id.contact_message};
        String[] values = {"Ann Lee", "ann@lee.ae", "501234567", "Booking", "Please call me"};
        // Each pass fills one more field in order; e.g. at i = 2 the name and email are set, so
        // the submit flags only the mobile, and the subject and message show no error.
        for (int i = 0; i < ids.length; i++) {
            click(c, R.id.submit_contact);
            for (int j = i; j < ids.length; j++)
                assertEquals("error on field " + j + " with " + i + " filled", j == i, ((EditText) c.findViewById(ids[j])).getError() != null);
            type(c, ids[i], values[i]);
        }
        Thread.sleep(300);
        assertTrue(server.messages.isEmpty());

        serveNotJson();
        click(c, R.id.submit_contact);
        triesAgain();
        AppData.SERVER_URL = server.url() + "/rental_api/";
        click(c, R.id.submit_contact);
        // The send is asynchronous; both the stored message and the cleared name field mark that
        // it finished.
        waitFor(() -> !server.messages.isEmpty() && text(c, R.id.contact_name).isEmpty());
        assertEquals("Thank you, your message has been sent", toast());
        assertEquals("Ann Lee", server.messages.get(0).get("name"));
        assertEquals("Please call me", server.messages.get(0).get("message"));
        for (int id : ids) assertEquals("", text(c, id));

        ContactUs again = open(ContactUs.class);
        // The name is trimmed before comparing; email and mobile must match exactly.
        assertEquals("Ann Lee", text(again, R.id.contact_name).trim());
        assertEquals("ann@lee.ae", text(again, R.id.contact_email));
        assertEquals("501234567", text(again, R.id.contact_mobile));
    }
}
