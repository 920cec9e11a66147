package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.norvefen.counterkeeper.ActivityMain;

/**
 * Shows count, sum, average, max and min of the counter values on one page. Tapping the max or min
 * row toasts the titles that hold that value.
 */
public class PageStatsDialog extends DialogFragment implements View.OnClickListener
{
    TextView headerView;
    ScrollView scrollView;
    LinearLayout countRow;
    LinearLayout sumRow;
    LinearLayout averageRow;
    LinearLayout maxRow;
    LinearLayout minRow;
    TextView countText;
    TextView totalText;
    TextView averageText;
    TextView maxText;
    TextView minText;

    ThemeResolver themeColors;
    PreferenceStore store;

    /**
     * Page whose counters are read. The no-argument constructor uses page 0.
     */
    private int pageIndex;

    /**
     * Kept as a double so the average divides without integer truncation.
     */
    private double counterCount;

    private double totalSum;

    private double average;

    private double maxValue;

    private double minValue;

    /**
     * Toast text built in updateTotals: the label, then one line per section title that shares the
     * extreme value.
     */
    private String max;

    private String min;

    /*
     * Constructor taking the index of the page to calculate stats for.
     */
    public PageStatsDialog(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public PageStatsDialog()
    {
        this.pageIndex = 0;
    }

    /*
     * Create dialog design.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // initialize stores and theme colors
        store = new PreferenceStore(getActivity());
        themeColors = new ThemeResolver();

        // build dialog layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // get layout inflater.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // inflate layout.
        View layout = inflater.inflate(LayoutIds.dialogPageStats, null);

        // bind views to view fields.
        bindViews(layout);

        // setup views and actions.
        setupViews();

        // apply inflated layout to window.
        builder.setView(layout);

        return builder.create();
    }

    /*
     * Bind views to object fields.
     */
    private void bindViews(View layout)
    {
        headerView = layout.findViewById(ViewIds.dialogTitle);
        scrollView = layout.findViewById(ViewIds.statsScroll);
        countRow = layout.findViewById(ViewIds.statsPagesRow);
        sumRow = layout.findViewById(ViewIds.statsTotalRow);
        averageRow = layout.findViewById(ViewIds.statsAverageRow);
        maxRow = layout.findViewById(ViewIds.statsMaxRow);
        minRow = layout.findViewById(ViewIds.statsMinRow);
        countText = layout.findViewById(ViewIds.statsPagesText);
        totalText = layout.findViewById(ViewIds.statsTotalText);
        averageText = layout.findViewById(ViewIds.statsAverageText);
        maxText = layout.findViewById(ViewIds.statsMaxText);
        minText = layout.findViewById(ViewIds.statsMinText);

        // All five rows get this listener, but onClick acts only on the max and min rows.
        countRow.setOnClickListener(this);
        sumRow.setOnClickListener(this);
        averageRow.setOnClickListener(this);
        maxRow.setOnClickListener(this);
        minRow.setOnClickListener(this);
    }

    /*
     * Setup views and actions.
     */
    private void setupViews()
    {
        // applyColor reads the page color through store, so store must be set before this runs, as
        // onCreateDialog does.
        applyColor();
        reload();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        dismiss();
        super.onPause();
    }

    /**
     * The object returned by getActivity() must be an ActivityMain, or the cast throws ClassCastException.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // notify main activity that the dialog was closed.
        ((ActivityMain) getActivity()).showInterstitial(1);

        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v)
    {
        String value = "";

        if (v == maxRow)
        {
            value = max;
        }
        else if (v == minRow)
        {
            value = min;
        }
        else
        {
            return;
        }

        showToast(value);
    }

    /*
     * Apply color to UI views according to user selection.
     */
    private void applyColor()
    {
        // update header color.
        updateHeaderColor();
    }

    /*
     * Update stat values.
     */
    private void reload()
    {
        updateViews();
    }

    /*
     * Update stat views.
     */
    private void updateViews()
    {
        // Order matters. The counter count comes first because the totals loop is bounded by it and
        // the average divides by it. Totals come before average, max and min because they fill
        // totalSum, maxValue and minValue.
        updateCounterCount();
        updateTotals();
        // E.g. values 3, 5 and 7 over 3 sections give 15 / 3 = 5.0. With zero sections the average
        // is 0 rather than a division by zero.
        updateAverage();
        updateMax();
        updateMin();
    }

    /*
     * Update average value.
     */
    private void updateAverage()
    {
        // calculate average.
        average = (counterCount == 0) ? 0 : totalSum / counterCount;

        // update average text view.
        averageText.setText(String.format("%.1f", average));
    }

    /*
     * Update counter count.
     */
    private void updateCounterCount()
    {
        // get number of content sections in current page.
        counterCount = store.getCounterPanelCount(pageIndex);

        // update counter count text view.
        countText.setText(String.format("%.1f", counterCount));
    }

    /*
     * Update totals, max and min values.
     */
    private void updateTotals()
    {
        String maxPrefix = getString(StringIds.maxLabel) + ": ";
        String minPrefix = getString(StringIds.minLabel) + ": ";

        // the first section is always read, even when the counter count is zero.
        int i = 0;
        do
        {
            // Read as int and widened to double when added to totalSum.
            int count = store.getCounterValue(pageIndex, i);

            // update sum.
            totalSum += count;

            String title = store.getTitle(pageIndex, i);

            // The first section seeds both extremes. Later sections replace them only on a strict
            // improvement, and ties append their title. E.g. values 4, 7, 7 give max 7 with the
            // last two titles and min 4 with the first.
            if (i == 0)
            {
                // reset max value to first section count.
                maxValue = count;
                // With zero sections the text shows "-" instead of a title, yet section 0's value
                // still becomes maxValue.
                max = (counterCount == 0) ? maxPrefix + "-" : maxPrefix + "\n" + title;
            }
            else if (count > maxValue)
            {
                // update max value to current section count.
                maxValue = count;
                max = maxPrefix + "\n" + title;
            }
            else if (count == maxValue)
            {
                // append value to max
                max = max + "\n" + title;
            }

            if (i == 0)
            {
                // reset min value to first section count.
                minValue = count;
                min = (counterCount == 0) ? minPrefix + "-" : minPrefix + "\n" + title;
            }
            else if (count < minValue)
            {
                // update min value to current section count.
                minValue = count;
                min = minPrefix + "\n" + title;
            }
            else if (count == minValue)
            {
                // append value to min
                min = min + "\n" + title;
            }

            // With counterCount 3 the loop reads sections 0, 1 and 2, then stops when 3 <= 2 fails.
            i++;
        }
        while (i <= (counterCount - 1));

        // update total text view.
        totalText.setText(String.format("%.1f", totalSum));
    }

    /*
     * Update max value.
     */
    private void updateMax()
    {
        // update max text view.
        maxText.setText(String.format("%.1f", maxValue));
    }

    /*
     * Update min value.
     */
    private void updateMin()
    {
        // update min text view.
        minText.setText(String.format("%.1f", minValue));
    }

    /*
     * Update header color.
     */
    private void updateHeaderColor()
    {
        // get page color id.
        int color = store.getPageColor(pageIndex);

        // color 1 is shown as color 2 in the header.
        color = color == 1 ? 2 : color;

        // set header color.
        headerView.setBackgroundColor(getResources().getColor(themeColors.resolveBackgroundRes(color)));
    }

    /*
     * Toast the message passed.
     */
    private void showToast(String message)
    {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }
}
