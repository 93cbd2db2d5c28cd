return "jump"
