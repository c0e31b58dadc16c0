package viewhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quadavan.color.dancing.light.Flash_Silver_StartActivity;
import com.quadavan.color.dancing.light.R;

/**
 * Exit screen, opened by Back on the start screen. It shows arrAppList in a grid and lets the user
 * leave the app or go back to the start screen.
 */
public class Flash_Silver_ExitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_silver_activity_exit);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new Flash_Silver_CustomAllAppGrid(this));

        findViewById(R.id.btn_exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.btn_exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Flash_Silver_ExitActivity.this, Flash_Silver_StartActivity.class));
                finish();
            }
        });
    }
}
