/*
 * Carries one search's coordinates and outcome from onSearch's background work to its UI step;
 * success starts true until a failure clears it.
 */
package us.mitavik.android.ui.screens.debug;

class SearchData
{
    public double                   latitude;
    public double                   longitude;
    final DebugOptionsActivity      activity;
    public boolean                  success;

    SearchData( DebugOptionsActivity activity )
    {
        this.activity       =   activity;
        success             =   true;
    }
}
