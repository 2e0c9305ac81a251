/*
 * Shows one rental car's picture and details, read from the shared list AppData.rentCarListBeen at
 * position AppData.CAR_FOR_RENT_INDEX. That index must already be a valid position when this
 * screen starts, or the first get throws IndexOutOfBoundsException. Book Now opens RentCarDetails,
 * which reads the same entry.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.eurostarrental.util.AppData;
import com.koushikdutta.ion.Ion;

public class RentCar extends Activity implements View.OnClickListener {
    TextView srceen_title, book_now_btn;
    ImageView back_btn;
    ProgressDialog pd;
    ImageView rent_car_img;
    TextView rent_car_title, rent_price, car_class, make, model_year, people;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_car);
        pd = new ProgressDialog(RentCar.this);
        pd.setMessage("Please Wait...");
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        srceen_title.setText("Rent Car");
        back_btn.setOnClickListener(this);
        LinearLayout footer_layout = (LinearLayout) findViewById(R.id.footer_layout);
        // Wires the shared footer bar to this activity.
        AppData.footetBarClickListners(footer_layout, this, true);
        // Records this screen in the shared static AppData state.
        AppData.CURRENT_SCREEN = "rentcar";
        rent_car_img = (ImageView) findViewById(R.id.rent_car_img);
        rent_car_title = (TextView) findViewById(R.id.rent_car_title);
        rent_price = (TextView) findViewById(R.id.rent_price);
        car_class = (TextView) findViewById(R.id.car_class);
        make = (TextView) findViewById(R.id.make);
        model_year = (TextView) findViewById(R.id.model_year);
        people = (TextView) findViewById(R.id.people);
        book_now_btn = (TextView) findViewById(R.id.book_now_btn);
        book_now_btn.setOnClickListener(this);
        // Ion loads the image asynchronously, showing car_placeholder while loading and if the
        // load fails.
        Ion.with(rent_car_img)
                .placeholder(R.drawable.car_placeholder)
                .error(R.drawable.car_placeholder)
                .load(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getImage());
        rent_car_title.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getName());
        // The price is shown as stored; RentCarDetails later parses the same string.
        rent_price.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice());
        car_class.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getCar_class());
        make.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getMake());
        model_year.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getModel());
        people.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPeople());


    }

    /**
     * Only delegates to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.book_now_btn:
                // No data is passed in the intent; the next screen reads the same static index.
                startActivity(new Intent(RentCar.this, RentCarDetails.class));
                break;
        }
    }

}
