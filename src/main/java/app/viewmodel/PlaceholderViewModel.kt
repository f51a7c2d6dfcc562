package app.viewmodel

import androidx.lifecycle.ViewModel

class PlaceholderViewModel : ViewModel() {

}
