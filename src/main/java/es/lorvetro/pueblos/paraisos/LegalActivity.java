/*
 * Shows the legal text screen by filling two text views with string resources joined around the
 * town name, and wires up the header controls. One control toggles the sliding menu, five open
 * Nivel2Activity for a category through irA, and a back control returns to PrincipalActivity. The
 * back key does the same unless the menu is open. Both returns clear the activities above
 * PrincipalActivity and play the backward animation, while category jumps play the forward one.
 */
package es.lorvetro.pueblos.paraisos;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class LegalActivity extends BaseActivity {

	private SlidingMenu sm;
	private RelativeLayout rl_menu;
	private RelativeLayout rl_comer, rl_dormir, rl_hacer, rl_visitar, rl_comprar;
	private LinearLayout ly_volver_dentro;
	private TextView txt_legal3;
	private TextView txt_legal4;

	public LegalActivity() {
	    super(R.string.app_name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal);

		// sm is kept as a field because onKeyDown checks it to see whether the menu is open.
		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);

		txt_legal3 = (TextView)this.findViewById(R.id.txt_legal3);
		txt_legal4 = (TextView)this.findViewById(R.id.txt_legal4);

		// The pieces are joined with single spaces, as legal3, then a space, the town name, a
		// space and legal3_1.
		txt_legal3.setText(getString(R.string.legal3) + " " + getString(R.string.municipio_nombre_minus) + " " + getString(R.string.legal3_1));
		txt_legal4.setText(getString(R.string.legal4) + " " + getString(R.string.municipio_nombre_minus));


		rl_menu = (RelativeLayout)this.findViewById(R.id.rl_menu);
		rl_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		rl_comer = (RelativeLayout)this.findViewById(R.id.rl_comer);
		rl_comer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(1);
			}
		});

		rl_dormir = (RelativeLayout)this.findViewById(R.id.rl_dormir);
		rl_dormir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(2);
			}
		});

		rl_hacer = (RelativeLayout)this.findViewById(R.id.rl_hacer);
		rl_hacer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(3);
			}
		});

		rl_visitar = (RelativeLayout)this.findViewById(R.id.rl_visitar);
		rl_visitar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(4);
			}
		});

		rl_comprar = (RelativeLayout)this.findViewById(R.id.rl_comprar);
		rl_comprar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(5);
			}
		});

		ly_volver_dentro = (LinearLayout)this.findViewById(R.id.ly_volver_dentro);
		ly_volver_dentro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same return path that the back key takes in onKeyDown.
				Intent intent = new Intent(getApplicationContext(), PrincipalActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intent);
				overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
			}
		});
	}

	/**
	 * Maps the button code to the capa extra, the same extra the menu fragment reads from
	 * Nivel2Activity's intent: 1 is comer, 2 dormir, 3 hacer, 4 visitar and 5 comprar. Any other
	 * code starts Nivel2Activity with no capa extra. CLEAR_TOP brings an existing Nivel2Activity
	 * in the task forward and finishes the activities above it instead of stacking another copy.
	 */
	private void irA(int tipo) {
		Intent i = new Intent(getApplicationContext(), Nivel2Activity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
		if (tipo == 1) {
			i.putExtra("capa", "comer");
		}
		else if (tipo == 2) {
			i.putExtra("capa", "dormir");
		}
		else if (tipo == 3) {
			i.putExtra("capa", "hacer");
		}
		else if (tipo == 4) {
			i.putExtra("capa", "visitar");
		}
		else if (tipo == 5) {
			i.putExtra("capa", "comprar");
		}
		startActivity(i);
		overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// With the menu open nothing is done in this branch, and the key falls through to the
			// default handling in super.onKeyDown.
			if (sm.isMenuShowing()) {
				
			}
			else {
				Intent intent = new Intent(getApplicationContext(), PrincipalActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intent);
				overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
