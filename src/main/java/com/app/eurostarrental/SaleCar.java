/*
 * Shows one car for sale, taken from AppData.saleCarListBeen at AppData.CAR_FOR_SALE_INDEX, so
 * that index must already point at a valid entry when this screen starts. onCreate fills the views
 * from that entry and loads its image with Ion. The book-now button opens the Inquiry screen, and
 * back returns to the previous screen.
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

public class SaleCar extends Activity implements View.OnClickListener {

    ImageView back_btn,sale_car_img;
    TextView srceen_title,sale_car_title,sale_price,car_colour,model_year,milage,description,make;
    TextView book_now_btn;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_car);
        pd = new ProgressDialog(SaleCar.this);
        pd.setMessage("Please Wait...");
        srceen_title = (TextView)findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        srceen_title.setText("Sale Car");
        back_btn.setOnClickListener(this);

        AppData.footetBarClickListners((LinearLayout)findViewById(R.id.footer_layout),SaleCar.this,true);
        AppData.CURRENT_SCREEN = "salecar";

        sale_car_img = (ImageView)findViewById(R.id.sale_car_img);
        sale_car_title = (TextView)findViewById(R.id.sale_car_title);
        sale_price = (TextView)findViewById(R.id.sale_price);
        car_colour = (TextView)findViewById(R.id.car_colour);
        make = (TextView)findViewById(R.id.make);
        model_year = (TextView)findViewById(R.id.model_year);
        milage = (TextView)findViewById(R.id.milage);
        book_now_btn = (TextView)findViewById(R.id.book_now_btn);
        description = (TextView)findViewById(R.id.description);
        book_now_btn.setOnClickListener(this);

        // Ion loads the car's image URL into the view, showing car_placeholder while loading and
        // also when the load fails.
        Ion.with(sale_car_img).placeholder(R.drawable.car_placeholder).error(R.drawable.car_placeholder).load(AppData.saleCarListBeen.get(AppData.CAR_FOR_SALE_INDEX).getImage());
        // The title view and the description view both show the car's description text.
        sale_car_title.setText(AppData.saleCarListBeen.get(AppData.CAR_FOR_SALE_INDEX).getCar_description());
        sale_price.setText(AppData.saleCarListBeen.get(AppData.CAR_FOR_SALE_INDEX).getPrice());
        car_colour.setText(AppData.saleCarListBeen.get(AppData.CAR_FOR_SALE_INDEX).getColour());
        model_year.setText(AppData.saleCarListBeen.get(AppData.CAR_FOR_SALE_INDEX).getModel_year());
        milage.setText(AppData.saleCarListBeen.get(AppData.CAR_FOR_SALE_INDEX).getMileage());
        description.setText(AppData.saleCarListBeen.get(AppData.CAR_FOR_SALE_INDEX).getCar_description());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.book_now_btn:
                // Inquiry opens on top of this screen without finishing it, so back returns here.
                startActivity(new Intent(SaleCar.this,Inquiry.class));
                break;
        }
    }
}
